/*
 * Pairs index constants with an int array, each constant naming one array entry by its position.
 */
package uz.shift.colorpicker;

/**
 * Styleable attribute ids and indices used by LineColorPicker.
 */
public final class ColorPickerResourceIds {
    public static final class LineColorPickerStyleable {
        /**
         * Each index must stay below the array's length of three.
         */
        public static final int   LineColorPicker_colors                 = 0;
        public static final int   LineColorPicker_orientation            = 1;
        public static final int   LineColorPicker_selectedColorIndex     = 2;
        /**
         * Reordering these entries changes what each index above selects.
         */
        public static final int[] LineColorPicker                        = { 2130903172,
        2130903414, 2130903465                                           };

    }
}
