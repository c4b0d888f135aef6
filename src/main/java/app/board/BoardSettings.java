/*
 * Read access to chart data, a maximum visible count and a maximum highlight distance.
 */
package app.board;

import chartdata.ChartData;

public interface BoardSettings {

  ChartData getData();

  int getMaxVisibleCount();

  float getMaxHighlightDistance();
}
