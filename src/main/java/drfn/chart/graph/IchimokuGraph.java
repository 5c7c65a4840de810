package drfn.chart.graph;

import drfn.chart.indicator.Graph;
import drfn.chart.model.ChartDataModel;
import drfn.chart.model.ChartViewModel;

/** Ichimoku: conversion (interval[0]) and base (interval[1]) lines, the lagging span (the close interval[2] bars back), and the leading spans shifted interval[2] bars ahead (span 2 over interval[3] bars). The leading spans are interval[2] values longer than the data. */
public class IchimokuGraph extends Graph {
    public IchimokuGraph(ChartViewModel cvm, ChartDataModel cdm) {
        super(cvm, cdm);
        definition = "전환선, 기준선, 후행스팬, 선행스팬으로 시간과 가격의 균형을 나타내는 지표입니다.";
    }

    @Override
    public void FormulateData() {
        double[] h = _cdm.getSubPacketData("고가");
        double[] l = _cdm.getSubPacketData("저가");
        double[] c = _cdm.getSubPacketData("종가");
        if (h == null || l == null || c == null) return;
        int n = c.length;
        int p1 = period(0, 9), p2 = period(1, 26), shift = period(2, 26), p4 = period(3, 52);
        double[] h1 = highest(h, p1), l1 = lowest(l, p1), h2 = highest(h, p2), l2 = lowest(l, p2);
        double[] h4 = highest(h, p4), l4 = lowest(l, p4);
        double[] conv = new double[n], base = new double[n], lag = new double[n];
        double[] span1 = new double[n + shift], span2 = new double[n + shift];
        for (int i = 0; i < n; i++) {
            if (i >= p1 - 1) conv[i] = (h1[i] + l1[i]) / 2;
            if (i >= p2 - 1) base[i] = (h2[i] + l2[i]) / 2;
            if (i + shift < n) lag[i] = c[i + shift];
            if (i >= p2 - 1) span1[i + shift] = (conv[i] + base[i]) / 2;
            if (i >= p4 - 1) span2[i + shift] = (h4[i] + l4[i]) / 2;
        }
        setPackets(new double[][]{conv, base, lag, span1, span2}, null);
        formulated = true;
    }

    @Override
    public String getName() {
        return "일목균형표";
    }
}
