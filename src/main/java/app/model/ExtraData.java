package app.model;

/**
 * Options block of a Summary. It is only stored; no code reads anything from it.
 */
public class ExtraData {
}
