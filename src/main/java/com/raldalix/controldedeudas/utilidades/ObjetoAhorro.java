/*
 * Data holder for one savings plan: id, name, state, date, goal (monto_inicial) and saved amount
 * (monto). All fields are strings, so callers must parse the amounts. equals and hashCode use only
 * the id, so two objects with the same id count as the same plan in sets and list lookups.
 */
package com.raldalix.controldedeudas.utilidades;

import java.util.Objects;

// Plan de ahorro de "Planes Ahorro": los montos se guardan como texto
public class ObjetoAhorro {

    private String id;
    private String nombre;
    private String estado;
    private String fecha;
    /**
     * The goal as text, for example "200". The saved amount in monto is compared against it.
     */
    private String monto_inicial;
    private String monto;

    public ObjetoAhorro() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    //Meta del ahorro
    public String getMonto_inicial() {
        return monto_inicial;
    }

    public void setMonto_inicial(String monto_inicial) {
        this.monto_inicial = monto_inicial;
    }

    //Dinero ahorrado hasta ahora
    public String getMonto() {
        return monto;
    }

    public void setMonto(String monto) {
        this.monto = monto;
    }

    //Dos planes son iguales si tienen el mismo id
    @Override
    public boolean equals(Object o) {
        ObjetoAhorro compare = (ObjetoAhorro) o;
        // Only the ids are compared; name, amounts and state may differ.
        return this.getId().equals(compare.getId());
    }

    @Override
    public int hashCode() {
        // Objects.hashCode gives 0 for a null id and otherwise the id's hash, matching equals on
        // id.
        return Objects.hashCode(id);
    }
}
