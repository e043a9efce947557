/*
 * Attribute arrays of the app's custom views, as the views read them with
 * obtainStyledAttributes; the index of each attribute is its place in the declare-styleable of
 * res/values/attrs_ui.xml.
 */
package com.mivitia.android;

public class AttrStyleables {

    public static class MarkSeekBarStyleable {
        /**
         * 0 block colour, 1 spacing, 2 border colour, 3 border width, 4 corner radius, 5 cursor
         * colour, 6 cursor duration, 7 cursor width, 8 max length, 9 password, 10 type, 11 show
         * cursor, 12 text colour.
         */
        public static final int[] SeparatedEditText = R.styleable.SeparatedEditText;
        /**
         * 0 progress, 1 track colour, 2 start angle, 3 progress colour, 4 stroke width.
         */
        public static final int[] StudyProgressView = R.styleable.StudyProgressView;
    }
}
