package com.calteren.wamiAPP;

/**
 * Pagina web indicata da General.getWebClass(): la stessa pagina di WebExternalActivity.
 */
public class WebActivity extends WebExternalActivity {
}
