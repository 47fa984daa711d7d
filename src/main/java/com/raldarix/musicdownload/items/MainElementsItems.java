/*
 * Immutable pair of a card's title and int image, set once by the constructor and only read
 * afterwards.
 */
package com.raldarix.musicdownload.items;

public class MainElementsItems {
    private final String title;
    private final int image;

    public MainElementsItems(String title, int image) {
        this.title = title;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public int getImage() {
        return image;
    }
}
