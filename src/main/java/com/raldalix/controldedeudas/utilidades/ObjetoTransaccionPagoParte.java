/*
 * Holds one part-payment entry as strings: name, id, payment date, total amount and amount paid,
 * plus an esPago flag. Equality compares only the id.
 */
package com.raldalix.controldedeudas.utilidades;

public class ObjetoTransaccionPagoParte {
    private String nombre;
    private String id;
    private String fecha_Pago;
    private String monto_total;
    private String monto_que_pago;
    /**
     * A primitive boolean, so it reads false until setEsPago(true) is called.
     */
    private boolean esPago;

    public boolean isEsPago() {
        return esPago;
    }

    public void setEsPago(boolean esPago) {
        this.esPago = esPago;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getFecha_Pago() {
        return fecha_Pago;
    }

    public void setFecha_Pago(String fecha_Pago) {
        this.fecha_Pago = fecha_Pago;
    }

    public String getMonto_total() {
        return monto_total;
    }

    public void setMonto_total(String monto_total) {
        this.monto_total = monto_total;
    }

    public String getMonto_que_pago() {
        return monto_que_pago;
    }

    public void setMonto_que_pago(String monto_que_pago) {
        this.monto_que_pago = monto_que_pago;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        // A foreign type throws ClassCastException, and a null id on either side throws
        // NullPointerException.
        ObjetoTransaccionPagoParte compare = (ObjetoTransaccionPagoParte) o;
        return this.getId().equals(compare.getId());
    }
}
