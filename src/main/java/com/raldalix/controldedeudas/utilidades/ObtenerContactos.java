/*
 * Declares a class with no fields or methods, holding no state.
 */
package com.raldalix.controldedeudas.utilidades;

public class ObtenerContactos {

}
