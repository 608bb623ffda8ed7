package com.rallera.store.model;

/**
 * Posted when the owned items and their details have been loaded.
 */
public class Product {
}
