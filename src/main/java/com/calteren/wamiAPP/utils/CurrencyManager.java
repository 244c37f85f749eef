/*
 * Lists the currencies an app can show prices in, each with its display symbol.
 */
package com.calteren.wamiAPP.utils;

/**
 * Valute in cui un'app mostra i prezzi.
 */
public class CurrencyManager {

	public enum Currency {
		/**
		 * The escape is the euro sign.
		 */
		EUR("\u20AC");

		private final String symbol;

		Currency(String symbol) {
			this.symbol = symbol;
		}

		public String getSymbol() {
			return symbol;
		}
	}
}
