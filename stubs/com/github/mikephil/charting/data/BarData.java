// Stand-in for the chart library, written for this project (no registry here serves it).
package com.github.mikephil.charting.data;

public class BarData {
    public final BarDataSet dataSet;

    public BarData(BarDataSet dataSet) {
        this.dataSet = dataSet;
    }
}
