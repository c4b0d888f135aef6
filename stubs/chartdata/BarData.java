// Stand-in for the chart library, written for this project (no registry here serves it).
package chartdata;

public class BarData {
    public final BarDataSet dataSet;

    public BarData(BarDataSet dataSet) {
        this.dataSet = dataSet;
    }
}
