/*
 * Extends a result-set row with per-cell display styling: one font, one foreground colour and one
 * background colour slot per column value, plus a single row height value. Getters and setters
 * index straight into the arrays, so a slot reads null until something sets it.
 */
package com.pribedex.datatools.dtp.sqltools.resultview;

import com.pribedex.eclipse.datatools.sqltools.result.ResultSetRow;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

public class TeradataResultSetViewerRow extends ResultSetRow implements ITeradataResultSetViewerRow {

 private static final long serialVersionUID = 829087525711808707L;

 private Font[] fonts;

 private Color[] foregroundColors;

 private Color[] backgroundColors;

 /**
  * Stays 0 until setMaxHeight is called.
  */
 private int maxHeight;

 /**
  * The three style arrays are sized from the values array, so valid indexes run from 0 to
  * values.length - 1; other indexes throw ArrayIndexOutOfBoundsException.
  */
 public TeradataResultSetViewerRow(Object[] values) {
  super(values);
  fonts = new Font[values.length];
  foregroundColors = new Color[values.length];
  backgroundColors = new Color[values.length];
 }

 @Override
 public Color getForegroundColor(int index) {
  return foregroundColors[index];
 }

 @Override
 public void setForegroundColor(Color color, int index) {
  foregroundColors[index] = color;
 }

 @Override
 public Color getBackgroundColor(int index) {
  return backgroundColors[index];
 }

 @Override
 public void setBackgroundColor(Color color, int index) {
  backgroundColors[index] = color;
 }

 @Override
 public Font getFontData(int index) {
  return fonts[index];
 }

 @Override
 public void setFontData(Font font, int index) {
  fonts[index] = font;
 }

 @Override
 public void setMaxHeight(int maxHeight) {
  this.maxHeight = maxHeight;
 }

 @Override
 public int getMaxHeight() {
  return maxHeight;
 }

}
