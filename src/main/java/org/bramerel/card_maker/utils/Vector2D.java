/*
 * A PointF subclass that adds no fields or methods.
 */
package org.bramerel.card_maker.utils;

import android.graphics.PointF;

public class Vector2D extends PointF{

}
