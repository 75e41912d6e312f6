/*
 * Looks up the card, image, title, description and purchase views of one article card once, so
 * that ArticleAdapter can fill them and set the tap handler on each bind.
 */
package articles;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import weapons.drawing.tutorial.stepbystep.R;

public class ArticleViewHolder extends RecyclerView.ViewHolder {
    CardView cardView;
    ImageView articleImage;
    TextView descriptionText;
    TextView nameText;
    /**
     * Kept as a plain View because the adapter only changes its visibility.
     */
    View purchaseBackground;
    ImageView purchaseImage;

    public ArticleViewHolder(View itemView) {
        super(itemView);
        this.cardView = (CardView) itemView.findViewById(R.id.articleCardView);
        this.articleImage = (ImageView) itemView.findViewById(R.id.articleImageView);
        this.nameText = (TextView) itemView.findViewById(R.id.articleName);
        this.descriptionText = (TextView) itemView.findViewById(R.id.discription);
        this.purchaseBackground = itemView.findViewById(R.id.purchaseBackground);
        this.purchaseImage = (ImageView) itemView.findViewById(R.id.subPurchaseImageView);
    }
}
