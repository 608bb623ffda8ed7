package com.rallera.store.model;

/**
 * Posted when the store's inventory has been queried.
 */
public class Order {
}
