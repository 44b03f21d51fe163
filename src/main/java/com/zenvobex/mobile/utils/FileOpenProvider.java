package com.zenvobex.mobile.utils;

import androidx.core.content.FileProvider;

/**
 * Empty subclass, so it can be declared as its own provider with its own authority.
 */
public class FileOpenProvider extends FileProvider {
}
