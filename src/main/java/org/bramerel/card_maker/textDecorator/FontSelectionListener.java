/*
 * Implemented by the activity hosting FontListFragment; it receives the category and its
 * "category/file" asset path.
 */
package org.bramerel.card_maker.textDecorator;

public interface FontSelectionListener {
    void onFontSelected(String category, String fontPath);
}
