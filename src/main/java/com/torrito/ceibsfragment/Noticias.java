/*
 * Data holder for one news item, written to and read from "noticias" in the Firebase Realtime
 * Database; it is Serializable so the detail screen can receive it whole.
 */
package com.torrito.ceibsfragment;

import java.io.Serializable;

//Clase que define la plantilla para las noticias; imagen es la ruta "<id>.jpg" en Firebase Storage
public class Noticias implements Serializable {

    /**
     * The pushed database key; CrearNoticiaActivity also uses it to name the image.
     */
    String id;
    String titulo;
    String texto;
    /**
     * The Storage object name, not a URL or local path.
     */
    String imagen;
    /**
     * Written in the "dd/MM/yyyy HH:mm:ss" format and shown as the text it holds.
     */
    String fecha;

    public Noticias(String id, String titulo, String texto, String imagen, String fecha) {
        this.id = id;
        this.titulo = titulo;
        this.texto = texto;
        this.imagen = imagen;
        this.fecha = fecha;
    }

    /**
     * The empty constructor lets snapshot.getValue(Noticias.class) build instances.
     */
    public Noticias(){}

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

}
