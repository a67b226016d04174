package com.ralsano.user.view;

import androidx.recyclerview.widget.LinearSnapHelper;

/**
 * Snaps the item nearest the centre of the list into the centre when scrolling stops.
 */
public class MyLinearSnapHelper extends LinearSnapHelper {
}
