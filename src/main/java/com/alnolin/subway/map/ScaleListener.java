/*
 * An empty scale-gesture listener that keeps every inherited default callback unchanged.
 */
package com.alnolin.subway.map;

import android.view.ScaleGestureDetector;

public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener{
}
