/*
 * Declares an empty public class in the ft package, with no fields or methods.
 */
package com.gensee.ft;

public class FtFile {
}
