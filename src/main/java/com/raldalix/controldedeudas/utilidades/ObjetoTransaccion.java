/*
 * Carries one transaction record: contact name and phone, a meDeben direction flag, an id, loan
 * and payment date strings, a description, the current and initial amounts as strings, and a
 * status string. A record built with the no-argument constructor starts as pending. Equality looks
 * only at the id, so two records with the same id match even when their amounts or status differ.
 */
package com.raldalix.controldedeudas.utilidades;

import java.util.Date;

public class ObjetoTransaccion {

    private String nombre;
    private String celular;
    /**
     * Defaults to false until setMeDeben is called.
     */
    private boolean meDeben;
    private Date datetime;
    private String id;
    private String fecha_Prestamo;
    private String fecha_Pagar;
    private String descripcion;
    private String monto;
    /**
     * Set when the object is created, so a record that never gets setEstado still reports
     * "PENDIENTE". Utilidades.ESTADO_PAGADO is the other status constant.
     */
    private String estado = Utilidades.ESTADO_PENDIENTE;
    private String monto_inicial;


    public ObjetoTransaccion() {
    }

    /**
     * Returns null until setMonto_inicial has been called.
     */
    public String getMonto_inicial() {
        try {
            return monto_inicial;
        } catch (Exception e) {
            return "";
        }
    }

    public void setMonto_inicial(String monto_inicial) {
        this.monto_inicial = monto_inicial;
    }

    public String getEstado() {
        try {
            return estado;
        } catch (Exception e) {
            return "";
        }
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getCelular() {
        try {
            return celular;
        } catch (Exception e) {
            return "";
        }
    }

    public void setCelular(String celular) {
        this.celular = celular;
    }

    public String getNombre() {
        try {
            return nombre;
        } catch (Exception e) {
            return "";
        }
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getFecha_Prestamo() {
        try {
            return fecha_Prestamo;
        } catch (Exception e) {
            return "";
        }
    }

    public void setFecha_Prestamo(String fecha_Prestamo) {
        this.fecha_Prestamo = fecha_Prestamo;
    }

    public String getFecha_Pagar() {
        try {
            return fecha_Pagar;
        } catch (Exception e) {
            return "";
        }
    }

    public void setFecha_Pagar(String fecha_Pagar) {
        this.fecha_Pagar = fecha_Pagar;
    }

    public String getDescripcion() {
        try {
            return descripcion;
        } catch (Exception e) {
            return "";
        }
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    /**
     * The amount stays a string here. For example, "150.50" comes back unchanged, and any sum or
     * comparison needs parsing elsewhere.
     */
    public String getMonto() {
        try {
            return monto;
        } catch (Exception e) {
            return "0";
        }
    }

    public void setMonto(String monto) {
        this.monto = monto;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isMeDeben() {
        return meDeben;
    }

    public void setMeDeben(boolean meDeben) {
        this.meDeben = meDeben;
    }

    @Override
    public boolean equals(Object o) {
        // Throws ClassCastException for other types and NullPointerException when either id is
        // null. Description, monto and estado play no part in the comparison.
        ObjetoTransaccion compare = (ObjetoTransaccion) o;
        return this.getId().equals(compare.getId());
    }
}
