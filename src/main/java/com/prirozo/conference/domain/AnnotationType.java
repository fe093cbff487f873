package com.prirozo.conference.domain;

/** The annotation tool chosen for the document view. */
public class AnnotationType {
}
