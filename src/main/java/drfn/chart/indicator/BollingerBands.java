/*
 * Computes Bollinger Bands from the "종가" sub-packet: a moving average over interval[0] bars forms
 * the middle band, and the upper and lower bands sit a scaled population standard deviation away
 * from it. FormulateData builds all three series, stores them in the data model under the packet
 * titles of the first three draw tools, and sets formulated. drawGraph reads those packets back
 * and plots them. reFormulateData either rebuilds everything or refreshes only the last bar, which
 * relies on arrays left by an earlier FormulateData call.
 */
package drfn.chart.indicator;

import android.graphics.Canvas;
import drfn.chart.drawtool.DrawTool;
import drfn.chartview.util.ChartUtil;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

public class BollingerBands
  extends Graph
{
  /**
   * Series indexed like the price array; entries before index interval[0]-1 are left at 0 in the
   * bands.
   */
  double[] averages;
  double[] upperBand;
  double[] lowerBand;
  double[] standardDeviations;
  int dataCount = 0;
  
  public BollingerBands(ChartViewModel cvm, ChartDataModel cdm)
  {
    super(cvm, cdm);
    this.definition = "주가가 어떤 밴드를 돌파하면 돌파된 밴드는 지지선의 역할을 하고, 그 상위 밴드는 저항선의 역할을 한다. 특히 중간밴드는 하락추세에서는 저항선의, 상승추세에서는 지지선의 역할을 한다. 밴드의 폭이 좁아진 후에는 주가가 급격하게 움직이는 경향이 있다. 주가가 상하한 밴드 폭 밖으로 이탈하면 현재의 추세가 유지되는 경향이 있다.이탈된 주가가 밴드 폭 안으로 들어올 때 추세가 전환된 것으로 판단한다";
  }
  
  @Override
  public String getName()
  {
    String str = "Bollinger Bands";
    return str;
  }
  
  @Override
  public void FormulateData()
  {
    double[] cData = this._cdm.getSubPacketData("종가");
    if (cData == null) {
      return;
    }
    int size = cData.length;
    this.dataCount = size;
    this.averages = makeAverage(cData, this.interval[0]);
    this.upperBand = new double[size];
    this.lowerBand = new double[size];
    

    double[] ma = this.averages;
    // Also caches the result in standardDeviations, which reFormulateData later updates in place.
    double[] sd = getStandardDeviation(cData, ma, this.interval[0], 0);
    // band width as a percentage of the standard deviation
    double multiply = this.interval[1] / 100.0D;
    // When there are fewer prices than interval[0], sd is null, but this loop then runs zero
    // times, so it is never read.
    for (int i = this.interval[0] - 1; i < size; i++)
    {
      this.upperBand[i] = (ma[i] + sd[i] * multiply);
      this.lowerBand[i] = (this.averages[i] - sd[i] * multiply);
    }
    // Draw tool 0 gets the upper band, 1 the middle band and 2 the lower band; any further tools
    // get no data but still get a format.
    for (int i = 0; i < drawTools.size(); i++)
    {
      DrawTool tpd = drawTools.elementAt(i);
      switch (i)
      {
      case 0: 
        this._cdm.setSubPacketData(tpd.getPacketTitle(), this.upperBand);
        break;
      case 1: 
        this._cdm.setSubPacketData(tpd.getPacketTitle(), this.averages);
        break;
      case 2: 
        this._cdm.setSubPacketData(tpd.getPacketTitle(), this.lowerBand);
      }
      // A positive nTradeMulti means the packet takes the price format; otherwise it gets the
      // fixed "× 0.01" format.
      if (this._cdm.nTradeMulti > 0) {
        this._cdm.setSyncPriceFormat(tpd.getPacketTitle());
      } else {
        this._cdm.setPacketFormat(tpd.getPacketTitle(), "× 0.01");
      }
    }
    this.formulated = true;
  }
  
  @Override
  public void drawGraph_withSellPoint(Canvas g) {}
  
  @Override
  public void drawGraph(Canvas g)
  {
    // Computes the series on first draw so that the packets read below exist.
    if (!this.formulated) {
      FormulateData();
    }
    for (int i = 0; i < drawTools.size(); i++)
    {
      DrawTool tpd = drawTools.elementAt(i);
      

      double[] data = null;
      try
      {
        data = this._cdm.getSubPacketData(tpd.getPacketTitle());
      }
      catch (ArrayIndexOutOfBoundsException e)
      {
        // Stops plotting all remaining tools, not just this one.
        return;
      }
      this._cvm.useJipyoSign = false;
      tpd.plot(g, data);
    }
  }
  
  /**
   * Population standard deviation of the last period values around averages at the last index, so
   * that average must be set first. With 25 prices and period 20, j runs from 24 down to 5. It
   * returns 0 when there are period or fewer values.
   */
  public double getEndStandardDeviation(double[] wprice, double[] averages, int period, int para) {
    double return_value = 0.0D;
    
    if (wprice == null) return return_value;
    if (period <= 0) {
      return return_value;
    }
    double tmpvalue = 0.0d;
    int count = wprice.length - 1;
    int LCount = 0;
    
    LCount = count - period;
    if (LCount < 0) {
      return 0;
    }
    
    double[] sd = new double[wprice.length];
    
    for (int j = count; j > LCount; j--) {
      tmpvalue = sd[count] + Math.pow(wprice[j] - averages[count], 2.0D);
      sd[count] = tmpvalue;
    }
    
    tmpvalue = sd[count];
    
    return_value = Math.sqrt(tmpvalue / period);
    
    return return_value;
  }
  
  /**
   * Same windowed deviation as the two-array overload, but each sample is the mean of the three
   * arrays at that index, measured against averages[i].
   */
  public double[] getStandardDeviation(double[] wprice, double[] wprice1, double[] wprice2, double[] averages, int period, int para) {
    double[] return_value = (double[])null;
    
    if (wprice2 == null) return return_value;
    if (wprice2.length < period) { return return_value;
    }
    double tmpvalue = 0.0D;
    int count = wprice2.length;
    int LCount = 0;
    
    return_value = new double[count];
    
    for (int i = period - 1; i < return_value.length; i++) {
      LCount = i - period;
      
      double[] sd = new double[count];
      
      for (int j = i; j > LCount; j--) {
        tmpvalue = sd[i] + 
          Math.pow((wprice[j] + wprice1[j] + wprice2[j]) / 3.0D - averages[
          i], 2.0D);
        
        sd[i] = tmpvalue;
      }
      tmpvalue = sd[i];
      
      return_value[i] = Math.sqrt(tmpvalue / period);
    }
    
    return return_value;
  }
  

  @Override
  public void reFormulateData()
  {
    if (ChartUtil.isRealTicState)
    {
      // During real-tick updates the whole series is rebuilt.
      this.dataCount = this._cdm.getSubPacketData("종가").length;
      FormulateData();
    }
    else
    {
      double[] cData = this._cdm.getSubPacketData("종가");
      int size = 0;
      
      // Otherwise only the last bar is refreshed, which assumes averages, upperBand and lowerBand
      // already hold at least size entries.
      if ((cData == null) || (cData.length < 1)) return;
      size = cData.length;
      this.dataCount = size;
      
      // Must come before the deviation call, which reads averages at this same index.
      this.averages[(this.dataCount - 1)] = getEndAverage(cData, 
        this.interval[0]);
      
      // Normally already set by getStandardDeviation; it is allocated here when that never ran.
      if (this.standardDeviations == null) {
        this.standardDeviations = new double[size];
      }
      this.standardDeviations[(this.dataCount - 1)] = getEndStandardDeviation(
        cData, this.averages, this.interval[0], 0);
      
      double multiply = this.interval[1] / 100.0D;
      
      this.upperBand[(this.dataCount - 1)] = (this.averages[(
        this.dataCount - 1)] + this.standardDeviations[(this.dataCount - 
        1)] * multiply);
      
      this.lowerBand[(this.dataCount - 1)] = (this.averages[(
        this.dataCount - 1)] - multiply * this.standardDeviations[(this.dataCount - 
        1)]);
      
      for (int i = 0; i < drawTools.size(); i++)
      {
        DrawTool tpd = drawTools.elementAt(i);
        switch (i)
        {
        case 0: 
          this._cdm.setSubPacketData(tpd.getPacketTitle(), this.upperBand);
          break;
        case 1: 
          this._cdm.setSubPacketData(tpd.getPacketTitle(), this.averages);
          break;
        case 2: 
          this._cdm.setSubPacketData(tpd.getPacketTitle(), this.lowerBand);
        }
        if (this._cdm.nTradeMulti > 0) {
          this._cdm.setSyncPriceFormat(tpd.getPacketTitle());
        } else {
          this._cdm.setPacketFormat(tpd.getPacketTitle(), "× 0.01");
        }
      }
      this.formulated = true;
    }
  }
  
  public double[] getStandardDeviation(double[] wprice, double[] averages, int period, int para) 
  {
    double[] return_value = (double[])null;
    
    if (wprice == null) return return_value;
    if (wprice.length < period) { return return_value;
    }
    double tmpvalue = 0.0D;
    int count = wprice.length;
    int LCount = 0;
    
    return_value = new double[count];
    
    // For each bar i, the window is j = i down to i-period+1, exactly period values; with period
    // 20 and i = 19 it covers indices 0 through 19. The sum is divided by period, not period-1.
    for (int i = period - 1; i < return_value.length; i++) {
      LCount = i - period;
      
      double[] sd = new double[count];
      
      for (int j = i; j > LCount; j--) {
        tmpvalue = sd[i] + Math.pow(wprice[j] - averages[i], 2.0D);
        sd[i] = tmpvalue;
      }
      
      tmpvalue = sd[i];
      
      return_value[i] = Math.sqrt(tmpvalue / period);
    }
    
    this.standardDeviations = return_value;
    
    return return_value;
  }
}
