// The player of one video (ycode) or of a category (lurl). A page whose body has data-loop plays
// the video again at its end; the heart adds the video to the app's favourites.
var q = new URLSearchParams(location.search);
var code = q.get('ycode');
document.getElementById('title').textContent = q.get('ytitle') || q.get('lurl') || '';
document.getElementById('channel').textContent = q.get('ypub') || '';
if (code) {
  document.getElementById('player').src = 'https://www.youtube.com/embed/' + code + '?autoplay=1'
      + (document.body.dataset.loop ? '&loop=1&playlist=' + code : '');
}
document.getElementById('fav').onclick = function () {
  var video = { id: code, title: q.get('ytitle') || '', 'high thumbnail': 'https://i.ytimg.com/vi/' + code + '/hqdefault.jpg' };
  location.href = 'https://craftsapp.example/toggleVideoFav/' + encodeURIComponent(JSON.stringify(video));
};
