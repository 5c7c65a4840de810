package com.cyvera.corelib.control.chart.KernelCore;

/**
 * The enumerations of the chart kernel. ENPacketDataType is in the order of the packet memory's
 * data rows (ChangeDataIndex); ENMarketCategoryType's order gives the market type number the
 * chart view tests (GTS stock is 11).
 */
public class GlobalEnums {
    public enum ENPacketPeriodType {
        GE_PACKET_PERIOD_TICK, GE_PACKET_PERIOD_MINUTE, GE_PACKET_PERIOD_DAILY, GE_PACKET_PERIOD_WEEKLY,
        GE_PACKET_PERIOD_MONTHLY, GE_PACKET_PERIOD_YEARLY, GE_PACKET_PERIOD_SECOND
    }

    public enum ENMarketCategoryType {
        GE_MARKET_CATE_STOCK, GE_MARKET_CATE_INDUSTRY, GE_MARKET_CATE_ELW, GE_MARKET_CATE_FUTURE_DOMESTIC,
        GE_MARKET_CATE_OPTION_DOMESTIC, GE_MARKET_CATE_ACCRUE, GE_MARKET_CATE_FUND, GE_MARKET_CATE_CME_FUTURE,
        GE_MARKET_CATE_KOTC, GE_MARKET_CATE_PREEMPTIVE, GE_MARKET_CATE_KONEX, GE_MARKET_CATE_GTS_STOCK
    }

    /** The data rows of a packet: date/time, open, high, low, close, volume, amount, index, value. */
    public enum ENPacketDataType {
        GE_PACKET_CORE_DATETIME, GE_PACKET_CORE_OPEN, GE_PACKET_CORE_HIGH, GE_PACKET_CORE_LOW, GE_PACKET_CORE_CLOSE,
        GE_PACKET_CORE_VOLUME, GE_PACKET_CORE_AMOUNT, GE_PACKET_CORE_INDEX, GE_PACKET_CORE_VALUE
    }

    /** Which rows a packet holds. */
    public enum ENPacketStructType {
        GE_PACKET_STRUCT_CLOSE, GE_PACKET_STRUCT_DT_CLOSE, GE_PACKET_STRUCT_DT_CLOSE_VOLUME, GE_PACKET_STRUCT_DT_O_H_L_C,
        GE_PACKET_STRUCT_DT_O_H_L_C_V, GE_PACKET_STRUCT_DT_O_H_L_C_V_A, GE_PACKET_STRUCT_DT_O_H_L_C_V_A_I,
        GE_PACKET_STRUCT_DT_O_H_L_C_V_A_I_VAL
    }

    public enum ENPacketMemoryType {
        GE_BPACKET_PRICE
    }

    public enum ENDataParsingType {
        GE_DATA_PARSING_QUERY
    }

    /** How the x axis labels its sections. */
    public enum ENXLayerSectType {
        GE_XLAYER_SECT_ALL, GE_XLAYER_SECT_YEAR, GE_XLAYER_SECT_YEARMONTH, GE_XLAYER_SECT_YEAR_MONTH,
        GE_XLAYER_SECT_YEAR_MONTHDAY, GE_XLAYER_SECT_MONTH, GE_XLAYER_SECT_MONTHDAY, GE_XLAYER_SECT_MONTH_DAY,
        GE_XLAYER_SECT_DAY, GE_XLAYER_SECT_DAYHOUR, GE_XLAYER_SECT_DAY_HOUR, GE_XLAYER_SECT_DAY_HOURMIN,
        GE_XLAYER_SECT_HOUR, GE_XLAYER_SECT_HOURMIN, GE_XLAYER_SECT_HOURMINSEC, GE_XLAYER_SECT_YMD_AUTO,
        GE_XLAYER_SECT_HMS_AUTO
    }

    public enum ENZoomEventType {
        GE_DATA_ZOOM_IN, GE_DATA_ZOOM_OUT, GE_DATA_ZOOM_REPOS, GE_DATA_ZOOM_SLIDER, GE_DATA_ZOOM_USER, GE_DATA_ZOOM_ALL
    }

    public enum ENObjectYScaleType {
        GE_OBJECT_YSCALE_PRICE, GE_OBJECT_YSCALE_VOLUME, GE_OBJECT_YSCALE_LOGIC
    }

    public enum ENObjectKindType {
        GE_OBJECT_KIND_VOLUME
    }

    public enum ENPriceKindType {
        GE_PRICE_KIND_CANDLE, GE_PRICE_KIND_LINE, GE_PRICE_KIND_USABAR
    }

    /** The packet memory row of a data type. */
    public static int ChangeDataIndex(ENPacketDataType enPacketDataType) {
        return enPacketDataType.ordinal();
    }
}
