/*
 * Empty subclass of FileProvider; all of its behaviour comes from the superclass.
 */
package com.ixnonor.crafts;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {

}
