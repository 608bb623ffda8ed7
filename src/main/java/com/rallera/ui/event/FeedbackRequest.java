package com.rallera.ui.event;

/**
 * Asks for the feedback page.
 */
public class FeedbackRequest {
}
