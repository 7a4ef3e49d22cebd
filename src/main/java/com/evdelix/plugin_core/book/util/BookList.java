package com.evdelix.plugin_core.book.util;

/**
 * The book to open: its asset path and the character offset to start reading at.
 */
public class BookList {
    /**
     * This is a character offset into the book text: PageFactory opens the page that holds it, and
     * 0 opens at the start.
     */
    private long begin;
    private String bookpath;

    public long getBegin() {
        return begin;
    }

    public void setBegin(long begin) {
        this.begin = begin;
    }

    public String getBookpath() {
        return bookpath;
    }

    public void setBookpath(String bookpath) {
        this.bookpath = bookpath;
    }
}
