/*
 * Builds a descending ladder of price ticks between an upper and a lower limit, each tick paired
 * with its percent change from a reference price. The constructor picks the tick size from the
 * market type string, the item code type and the price bands, then calls one of the fill methods,
 * which append to hogaPrices; getHogaPrice returns the result. The static unit helpers store their
 * market type argument in the shared static marketType, and getFutOptBaseHogaUnit,
 * getPrevBaseHogaUnit and getPriceHogaType read that field. Their result therefore depends on the
 * last market type set by the constructor or by another helper.
 */
package com.cyvera.corelib.util;

import app.stock.model.AssetItem;
import app.stock.model.ItemMaster;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class HogaPriceTable {
    /**
     * Shared by all instances and static calls; each constructor and each getBaseHogaUnit call
     * overwrites it.
     */
    private static String marketType = "";

	public class HogaPrice {
		private float price;
		private float rate;

		public float getPrice() {
			return price;
		}

		public float getRate() {
			return rate;
		}

		public void setPrice(float price) {
			this.price = price;
		}

		public void setRate(float rate) {
			this.rate = rate;
		}
	}

	private float referencePrice = 0.0f;
	private ArrayList<HogaPrice> hogaPrices = new ArrayList<>();
	private String itemCode = "";

	public HogaPriceTable(String itemcode, String myAssetMarket, float highValue, float lowValue, float refPrice) {
		referencePrice = refPrice;

        char itemType = ItemMaster.getCodeType(itemcode);

        marketType = myAssetMarket;
        hogaPrices.clear();
		itemCode = itemcode;

		// ELW, ETF, ETN and GOLD go to the else branch and use one unit from the reference price
		// across the whole ladder: 5, or 10 for GOLD.
		if (!"ELW".equals(myAssetMarket) && !"ETF".equals(myAssetMarket) && !"ETN".equals(myAssetMarket) && !"GOLD".equals(myAssetMarket)) {
			if (myAssetMarket.equals("CFUTURE") || "FUTURE".equals(myAssetMarket) || "OPTION".equals(myAssetMarket) || "W-OPT".equals(myAssetMarket)) {
				fillLadderWithPriceSteps(highValue, lowValue, 0.05f);
			}else if (myAssetMarket.equals("M-FUT")) {
				fillLadderWithFixedStep(highValue, lowValue, 0.02f);
			} else if (myAssetMarket.equals("Q-FUT")) {
				fillLadderWithFixedStep(highValue, lowValue, 0.1f);
			} else if (myAssetMarket.equals("M-OPT")) {
				// The constructor has just set the static marketType to this market, and
				// getFutOptBaseHogaUnit reads that field to pick the starting unit.
				final float futOptBase = getFutOptBaseHogaUnit(refPrice, marketType);
				fillMonthOptionLadder(highValue, lowValue, futOptBase);
			} else if (myAssetMarket.equals("Q-OPT")) {
				final float futOptBase = getFutOptBaseHogaUnit(refPrice, marketType);
				fillQuarterOptionLadder(highValue, lowValue, futOptBase);
			} else if (myAssetMarket.equals("주식선물")) {
				setStockFutureList(highValue, lowValue);
			} else if (itemType == '8' || itemType == 'E') {
				fillLadderWithUnit(highValue, lowValue, 5);
			} else {
				// When both limits fall in the same unit band, one unit from the reference price
				// is used; otherwise the ladder is split at the band boundary below the upper
				// limit.
				if (getPriceHogaType(highValue, lowValue)) {
					int unit = getBaseHogaUnit(refPrice, marketType);
					fillLadderWithUnit(highValue, lowValue, unit);
				} else {
					int highUnit = getBaseHogaUnit(highValue, marketType);
					int lowUnit = getBaseHogaUnit(lowValue, marketType);

					if (highUnit == 1) {
						fillLadderWithUnit(highValue, lowValue, highUnit);
						return;
					}

					// 상한가 쪽 호가단위 구간의 하한 가격
					float minimal = 0;

					// Lower bound of the upper limit's band; e.g. high 5500 and low 4500 give
					// highUnit 10, lowUnit 5 and minimal 5000, producing 5490 down to 5010 by 10,
					// then 5000, then 4995 down to 4505 by 5. Only this one boundary is handled,
					// so everything below it uses lowValue's unit.
					if (highUnit == 5) {        // 1000 ~ 5000
						minimal = 1000;
					} else if (highUnit == 10) { // 5000 ~ 10000
						minimal = 5000;
                    } else if (highUnit == 50) { // 10000 ~ 50000
						minimal = 10000;
                    } else if (highUnit == 100) { // 50000 ~ 100000
						minimal = 50000;
                    } else if (highUnit == 500) { // 100000 ~ 500000
						minimal = 100000;
                    } else if (highUnit == 1000) { // 500000 ~
						minimal = 500000;
                    }

					fillLadderWithUnit(highValue, minimal, highUnit);
					addHogaPrice(minimal);        // 호가단위가 바뀌는 경계 가격 추가.
					fillLadderWithUnit(minimal, lowValue, lowUnit);
				}
			}
		} else {
			int unit = getBaseHogaUnit(refPrice, marketType);
			fillLadderWithUnit(highValue, lowValue, unit);
		}
	}

    /**
     * The step starts at minimumTickUnit and becomes 0.01 after the first added price at or below
     * 10; e.g. from 10.10 with 0.05 the ladder is 10.05, 10.00, 9.99, 9.98.
     */
    private void fillLadderWithPriceSteps(float high, float low, float minimumTickUnit) {
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
        float currentPrice = high;
        HogaPrice item;
        while (currentPrice > low + minimumTickUnit) {
            currentPrice = currentPrice - minimumTickUnit;
            if (currentPrice >= 1000) {
                // Formatting with the US number format, which keeps at most three fraction digits,
                // and parsing back trims float drift such as 9.950001 to 9.95; above 1000 the
                // grouping commas must be removed before parsing.
                currentPrice = Float.parseFloat(nf.format(new BigDecimal(currentPrice).floatValue()).replace(",", ""));
            } else {
                currentPrice = Float.parseFloat(nf.format(new BigDecimal(currentPrice).floatValue()));
            }

            item = new HogaPrice();
            item.setPrice(currentPrice);
            // Percent change rounded to two decimals: with reference 10000 and price 10250 the
            // ratio 0.025 becomes 250, then 2.5.
            item.setRate(Math.round(((currentPrice - referencePrice) / referencePrice) * 10000.f) / 100.f);
            hogaPrices.add(item);

            if (currentPrice <= 10) {
                minimumTickUnit = 0.01f;
            }
        }
    }

    private void addHogaPrice(float highValue) {
		HogaPrice item = new HogaPrice();
		item.setPrice(highValue);
		item.setRate(Math.round(((highValue - referencePrice) / referencePrice) * 10000.f) / 100.f);
		hogaPrices.add(item);
	}

	/**
	 * Neither limit is added: each pass subtracts first, and the loop stops once the price is
	 * within one unit of low; e.g. high 1050, low 1000 and unit 5 give 1045 down to 1005.
	 */
	private void fillLadderWithUnit(float high, float low, int unit) {
		HogaPrice item;

		float currentPrice = high;

		while (currentPrice > (low + unit)) {
			currentPrice = currentPrice - unit;
			item = new HogaPrice();
			item.setPrice(currentPrice);
			item.setRate(Math.round(((currentPrice - referencePrice) / referencePrice) * 10000.f) / 100.f);
			hogaPrices.add(item);
		}
	}


    /**
     * Uses the same rounding as fillLadderWithPriceSteps, with a step that never changes.
     */
    private void fillLadderWithFixedStep(float high, float low, float step) {
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
        float currentPrice = high;
        HogaPrice item;

        while (currentPrice > low + step) {
            currentPrice = currentPrice - step;

            if (currentPrice >= 1000) {
                currentPrice = Float.parseFloat(nf.format(new BigDecimal(currentPrice).floatValue()).replace(",", ""));
            } else {
                currentPrice = Float.parseFloat(nf.format(new BigDecimal(currentPrice).floatValue()));
            }


            item = new HogaPrice();
            item.setPrice(currentPrice);
            item.setRate(Math.round(((currentPrice - referencePrice) / referencePrice) * 10000.f) / 100.f);
            hogaPrices.add(item);
        }
    }

    /**
     * The step argument only gates the first pass; each pass then picks 0.05 above 10, 0.02 above
     * 3 up to 10, and 0.01 at or below 3, judged from the price before subtracting.
     */
    private void fillMonthOptionLadder(float high, float low, float step) {
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
        float currentPrice = high;
        HogaPrice item;

        while (currentPrice > low + step) {
            if (currentPrice > 10)
                step = 0.05f;
            else if (currentPrice <= 10 && currentPrice > 3)
                step = 0.02f;
            else
                step = 0.01f;

            currentPrice = currentPrice - step;


            if (currentPrice >= 1000) {
                currentPrice = Float.parseFloat(nf.format(new BigDecimal(currentPrice).floatValue()).replace(",", ""));
            } else {
                currentPrice = Float.parseFloat(nf.format(new BigDecimal(currentPrice).floatValue()));
            }

            item = new HogaPrice();
            item.setPrice(currentPrice);
            item.setRate(Math.round(((currentPrice - referencePrice) / referencePrice) * 10000.f) / 100.f);
            hogaPrices.add(item);
        }
    }

    private void fillQuarterOptionLadder(float high, float low, float step) {
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
        float currentPrice = high;
        HogaPrice item;

        // Steps by 0.5 while the price is above 50, else by 0.1; as in the monthly ladder, the
        // argument only matters for the first check.
        while (currentPrice > low + step) {
            if (currentPrice > 50)
                step = 0.5f;
            else step = 0.1f;

            currentPrice = currentPrice - step;

            if (currentPrice >= 1000) {
                currentPrice = Float.parseFloat(nf.format(new BigDecimal(currentPrice).floatValue()).replace(",", ""));
            } else {
                currentPrice = Float.parseFloat(nf.format(new BigDecimal(currentPrice).floatValue()));
            }

            item = new HogaPrice();
            item.setPrice(currentPrice);
            item.setRate(Math.round(((currentPrice - referencePrice) / referencePrice) * 10000.f) / 100.f);
            hogaPrices.add(item);
        }
    }


	/**
	 * Also assigns the static marketType. For "KOSDAQ" every price from 50000 up gets 100, since
	 * that test comes before the higher bands; e.g. 600000 gives 100 there but 1000 in other
	 * markets.
	 */
	public static int getBaseHogaUnit(float price, String inMarketType) {
		marketType = inMarketType;
		int retValue = 0;
		if (!"ELW".equals(inMarketType) && !"ETF".equals(marketType) && !"ETN".equals(marketType)) {

			if ("GOLD".equals(marketType)) {
				// 최소호가단위: 10
				return 10;
			}

			if (price < 1000) // 1 ~ 1,000
				retValue = 1;
			else if (price >= 1000 && price < 5000) // 1,000 ~ 5,000
				retValue = 5;
			else if (price >= 5000 && price < 10000) // 5,000 ~ 10,000
				retValue = 10;
			else if (price >= 10000 && price < 50000) // 10,000 ~ 50,000
				retValue = 50;
			else if ("KOSDAQ".equals(marketType) || price >= 50000 && price < 100000) // 50,000 ~ 100,000
				retValue = 100;
			else if (price >= 100000 && price < 500000) // 100,000 ~ 500,000
				retValue = 500;
			else if (price >= 500000) // 500,000
				retValue = 1000;
		} else {
			retValue = 5; // ELW, ETF, ETN은 5가 기본단위
		}
		return retValue;
	}

	// 종목 , 가격, 마켓 종류에 따른 최소 호가단위 가져오기
	public static int getBaseHogaUnitWithItemCode(String itemcode, float price, String inMarketType) {
		marketType = inMarketType;
		int retValue = 0;
		if (!"ELW".equals(inMarketType) && !"ETF".equals(marketType) && !"ETN".equals(marketType)) {

			if ("GOLD".equals(marketType)) {
				// 최소호가단위: 10
				return 10;
			}

			// For this market the unit depends on the asset market of the item looked up by
			// trimmed code: "1" uses bands from 10 to 1000, and "2" uses the stock bands capped at
			// 100; an empty code, an unknown item or any other asset market gives 0.
			if ("주식선물".equals(marketType)) { // 주식선물 호가단위

				if (itemcode == null || itemcode.isEmpty())
					return 0;

				itemcode = itemcode.trim();

				final AssetItem item = (AssetItem) ItemMaster.getCodeItem(itemcode, "R");
				if (item == null)
					return 0;

				if (item.getAssetMarket().equals("1")) {
					if (price < 10000) // ~ 10,000
						retValue = 10;
					else if (price >= 10000 && price < 50000) // 10,000 ~ 50,000
						retValue = 50;
					else if (price >= 50000 && price < 100000) // 50,000 ~ 100,000
						retValue = 100;
					else if (price >= 100000 && price < 500000) // 100,000 ~ 500,000
						retValue = 500;
					else
						retValue = 1000;
				} else if (item.getAssetMarket().equals("2")) {
					if (price < 1000) // 1 ~ 1,000
						retValue = 1;
					else if (price >= 1000 && price < 5000) // 1,000 ~ 5,000
						retValue = 5;
					else if (price >= 5000 && price < 10000) // 5,000 ~ 10,000
						retValue = 10;
					else if (price >= 10000 && price < 50000) // 10,000 ~ 50,000
						retValue = 50;
					else            // 50,000 ~
						retValue = 100;
				}
				// 그 외 시장 구분은 0

			} else {
				if (price < 1000) // 1 ~ 1,000
					retValue = 1;
				else if (price >= 1000 && price < 5000) // 1,000 ~ 5,000
					retValue = 5;
				else if (price >= 5000 && price < 10000) // 5,000 ~ 10,000
					retValue = 10;
				else if (price >= 10000 && price < 50000) // 10,000 ~ 50,000
					retValue = 50;
				else if ("KOSDAQ".equals(marketType) || price >= 50000 && price < 100000) // 50,000 ~ 100,000
					retValue = 100;
				else if (price >= 100000 && price < 500000) // 100,000 ~ 500,000
					retValue = 500;
				else if (price >= 500000) // 500,000
					retValue = 1000;
			}
		} else {
			retValue = 5; // ELW, ETF, ETN은 5가 기본단위
		}
		return retValue;

	}


    /**
     * Reads the static marketType, not inMarketType, so that field must be set first, as the
     * constructor does; any other market gives 0.
     */
    public static float getFutOptBaseHogaUnit(float price, String inMarketType) {
        if ("M-OPT".equals(marketType)) {
            if (price >= 10) return 0.05f;
            else if (price < 10 && price >= 3) return 0.02f;
            else return 0.01f;
        } else if ("Q-OPT".equals(marketType)) {
            if (price >= 50) return 0.5f;
            else return 0.1f;
        } else return 0.0f;
    }

    /**
     * For a price exactly on a band's lower bound, returns the unit of the band below, i.e. the
     * step down from that price; e.g. 5000 gives 5. Other prices, and 100000 or 500000 under
     * "KOSDAQ", give 0.
     */
    public static int getPrevBaseHogaUnit(float price) {
		if ("ELW".equals(marketType) || "ETF".equals(marketType) || "ETN".equals(marketType) || "GOLD".equals(marketType))
			return 0;
		else if (price == 1000)
			return 1;
		else if (price == 5000)
			return 5;
		else if (price == 10000)
			return 10;
		else if (price == 50000)
			return 50;
		else if ("KOSDAQ".equals(marketType))
			return 0;
		else if (price == 100000)
			return 100;
		else if (price == 500000)
			return 500;
		return 0;
	}

	/**
	 * True when both prices get the same unit under the current static marketType; e.g. 4000 and
	 * 6000 give 5 and 10, so the result is false.
	 */
	public static boolean getPriceHogaType(float price1, float price2) {
		int unit1 = getBaseHogaUnit(price1, marketType);
		int unit2 = getBaseHogaUnit(price2, marketType);
		if (unit1 == unit2)
			return true;
		return false;
	}

	/**
	 * Returns the internal list itself, so changes made by the caller alter this table.
	 */
	public ArrayList<HogaPrice> getHogaPrice() {
		return hogaPrices;
	}

    public void setStockFutureList(float high, float low) {
        NumberFormat nf = null;
        float currentPrice = high;
        int priceUnit;

        HogaPrice item;

        // Only the first loop check uses this value; each pass below picks the unit again from the
        // current price, with band upper bounds inclusive, so at exactly 10000 the step is 10.
        priceUnit = getBaseHogaUnitWithItemCode(itemCode, high, "주식선물");



        final AssetItem item_ = (AssetItem) ItemMaster.getCodeItem(itemCode, "R");
        int stockFuturemarket = 1;
        // A missing item is treated as asset market "1". In market "2", prices above 50000 match
        // no band and keep the previous unit.
        if (item_ != null && item_.getAssetMarket().equals("2")) stockFuturemarket = 2;
        nf = NumberFormat.getNumberInstance();

        while (currentPrice > low + priceUnit) {
            if (stockFuturemarket == 2) {  // 시장 구분 "2" 종목
                if (currentPrice > 10000 && currentPrice <= 50000) {
                    priceUnit = 50;
                } else if (currentPrice > 5000 && currentPrice <= 10000) {
                    priceUnit = 10;
                } else if (currentPrice > 1000 && currentPrice <= 5000) {
                    priceUnit = 5;
                } else if (currentPrice <= 1000) {
                    priceUnit = 1;
                }
            } else {            // 그 외 종목
                if (currentPrice > 100000 && currentPrice <= 500000) {
                    priceUnit = 500;
                } else if (currentPrice > 50000 && currentPrice <= 100000) {
                    priceUnit = 100;
                } else if (currentPrice > 10000 && currentPrice <= 50000) {
                    priceUnit = 50;
                } else if (currentPrice <= 10000) {
                    priceUnit = 10;
                }
            }

            currentPrice = currentPrice - priceUnit;
            item = new HogaPrice();
            item.setPrice(currentPrice);
            item.setRate(Math.round(((currentPrice - referencePrice) / referencePrice) * 10000.f) / 100.f);
            hogaPrices.add(item);
        }
    }
}
