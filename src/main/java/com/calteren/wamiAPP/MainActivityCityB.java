package com.calteren.wamiAPP;

/**
 * Home dell'app: la navigazione delle categorie dalla radice. Le app la estendono per le proprie
 * funzioni di avvio.
 */
public class MainActivityCityB extends NavigationActivity {
}
