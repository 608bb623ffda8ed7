package com.rallera.store.model;

/**
 * Posted when a purchase has succeeded.
 */
public class Invoice {
}
