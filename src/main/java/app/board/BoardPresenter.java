/*
 * Adds data access, layer building per item kind and applying options by item kind, on top of the
 * settings contract.
 */
package app.board;

import chartparts.ChartItem;

import chartdata.DataSet;

import chartutils.BoardLayer;

public interface BoardPresenter extends BoardSettings {

  DataSet getData();

  BoardLayer buildLayer(ChartItem.Kind item);

  void applyOptions(ChartItem.Kind options);
}
