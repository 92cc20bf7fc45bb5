/*
 * Keeps a process-wide, mutable list of selected ids in one static field.
 */
package org.bramerel.card_maker.state;

import java.util.ArrayList;

public class SelectionHolder {
    public static ArrayList<Integer> selectedIds = new ArrayList<>();
}
