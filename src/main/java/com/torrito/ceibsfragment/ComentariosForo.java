/*
 * Plain data holder for one forum comment, written to and read from the Firebase Realtime Database
 * under a topic's "comentarios" node; it is Serializable, so a comment can also travel inside an
 * Intent or Bundle.
 */
package com.torrito.ceibsfragment;

import java.io.Serializable;

//Clase que define la plantilla para los comentarios de los hilos del foro
public class ComentariosForo implements Serializable {

    /**
     * The id is the comment's own key under "comentarios", so a row can find its database node
     * again, for example when the comment is deleted.
     */
    String id;
    String texto;
    String usuario;
    String fecha;

    public ComentariosForo(String id, String texto, String usuario, String fecha) {
        this.id = id;
        this.texto = texto;
        this.usuario = usuario;
        this.fecha = fecha;
    }

    /**
     * The empty constructor lets snapshot.getValue(ComentariosForo.class) build instances.
     */
    public ComentariosForo(){}

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

}
