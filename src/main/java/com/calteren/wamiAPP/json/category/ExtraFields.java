/*
 * Holds the optional extra data of a leaf: contact details, price band, discount, photo names,
 * booking link, coordinates and the "altro" entries. Each has* check tells the caller whether the
 * matching getter is worth showing. A blank string, zero or an empty array all count as missing.
 */
package com.calteren.wamiAPP.json.category;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Campi aggiuntivi di una foglia. Le voci di "altro" (nome, valore) sono quelle elencate nel
 * drawer della scheda.
 */
public class ExtraFields {

	private String indirizzo;
	private String telefono;
	private String email;
	private String sitoWeb;
	private int fasciaPrezzo;
	private int sconto;
	private String[] photogallery;
	private String prenotaType;
	private String prenotaUrl;
	/**
	 * These are package-private and boxed, so null means no coordinate. ItemChildren.hasPosition
	 * reads them directly and must return true before getLatitudine or getLongitudine is called.
	 */
	Double latitudine;
	Double longitudine;
	private LinkedHashMap<String, String> altro;

	/**
	 * Text made only of whitespace counts as absent, so "  " makes the matching has* return false.
	 */
	private static boolean has(String s) {
		return s != null && s.trim().length() > 0;
	}

	public boolean hasIndirizzo() {
		return has(indirizzo);
	}

	public String getIndirizzo() {
		return indirizzo;
	}

	public boolean hasTelefono() {
		return has(telefono);
	}

	public String getTelefono() {
		return telefono;
	}

	public boolean hasEmail() {
		return has(email);
	}

	public String getEmail() {
		return email;
	}

	public boolean hasSitoWeb() {
		return has(sitoWeb);
	}

	public String getSitoWeb() {
		return sitoWeb;
	}

	/**
	 * @return la fascia di prezzo, da 1 (economica) a 4; 0 se assente
	 */
	public boolean hasFasciaPrezzo() {
		return fasciaPrezzo > 0;
	}

	public int getFasciaPrezzo() {
		return fasciaPrezzo;
	}

	/**
	 * @return lo sconto in percentuale per chi usa l'app
	 */
	public boolean hasSconto() {
		return sconto > 0;
	}

	public int getSconto() {
		return sconto;
	}

	public boolean hasPhotogallery() {
		return photogallery != null && photogallery.length > 0;
	}

	/**
	 * @return i nomi dei file delle foto, da unire agli url della gallery di General
	 */
	public String[] getPhotogallery() {
		return photogallery;
	}

	public boolean hasPrenota() {
		return has(prenotaUrl);
	}

	public String getPrenotaType() {
		// Maps null to "", so callers can compare the type without a null check.
		return prenotaType == null ? "" : prenotaType;
	}

	public String getPrenotaURL() {
		return prenotaUrl;
	}

	public double getLatitudine() {
		// Unboxes the field, so it throws NullPointerException when the latitude is missing.
		return latitudine;
	}

	public double getLongitudine() {
		return longitudine;
	}

	/**
	 * @return le voci aggiuntive (nome, valore) nell'ordine del file, mai null
	 */
	public Map<String, String> getAltro() {
		// With no "altro" data this returns a fresh empty map on each call, so anything put into
		// it is not kept.
		return altro == null ? new LinkedHashMap<String, String>() : altro;
	}
}
