/*
 * One callback, openPhotoDetail, taking an int index; implementers define its effect.
 */
package com.garvevik.duck;

public interface PhotoClickListener {
    void openPhotoDetail(int index);
}
