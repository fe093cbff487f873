package com.prirozo.conference.domain;

/** The eraser tool of the document view. */
public class EraserBean {
}
