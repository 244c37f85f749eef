/*
 * Holds an immutable name and value pair, shown as one row of a leaf's extra information.
 */
package com.calteren.wamiAPP.adapter;

/**
 * Voce del drawer delle informazioni aggiuntive di una scheda.
 */
public class Extra {

	private final String name;
	private final String value;

	public Extra(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
