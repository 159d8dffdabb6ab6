/*
 * Two form layouts; QLabelViewItem treats List, or a missing root, differently from Grid.
 */
package com.valratix.quickform.model;

public enum QFormType {
    List, Grid
}
