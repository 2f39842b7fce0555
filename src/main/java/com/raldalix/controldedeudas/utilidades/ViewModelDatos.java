/*
 * Declares an androidx ViewModel subclass with no fields or methods.
 */
package com.raldalix.controldedeudas.utilidades;

import androidx.lifecycle.ViewModel;

public class ViewModelDatos extends ViewModel {

}
