package ui;

/**
 * Marks a setter of a bound property.
 */
public @interface BoundSetter {}
