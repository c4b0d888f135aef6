/*
 * Extends the presenter contract with bar visibility, interactivity and bar data.
 */
package app.board;

import chartdata.BarData;

public interface Board extends BoardPresenter {

  boolean isBarVisible();

  boolean isInteractive();

  BarData getBarData();
}
