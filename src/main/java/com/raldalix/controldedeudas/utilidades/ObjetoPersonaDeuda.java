/*
 * Holds a person's name, phone number, two debt figures and a total, all as strings, through plain
 * bean accessors. Two instances count as equal when their names match, whatever their amounts or
 * phone numbers hold.
 */
package com.raldalix.controldedeudas.utilidades;

public class ObjetoPersonaDeuda {

    /**
     * The amount fields are strings, so any arithmetic on them needs parsing by the caller.
     */
    private String deuda_mia;
    private String nombre;
    private String deuda_el;
    private String total;
    private String celular;

    public ObjetoPersonaDeuda() {
    }

    public String getDeuda_mia() {
        return deuda_mia;
    }

    public void setDeuda_mia(String deuda_mia) {
        this.deuda_mia = deuda_mia;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getDeuda_el() {
        return deuda_el;
    }

    public void setDeuda_el(String deuda_el) {
        this.deuda_el = deuda_el;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
    public String getCelular() {
        return celular;
    }

    public void setCelular(String celular) {
        this.celular = celular;
    }

    @Override
    public boolean equals(Object o) {
        // Passing any other type throws ClassCastException. A null argument, or a null name on
        // either side, throws NullPointerException, so both objects need a name before they are
        // compared.
        ObjetoPersonaDeuda compare = (ObjetoPersonaDeuda) o;
        return this.getNombre().equals(compare.getNombre());
    }
}
