package com.torrito.ceibsfragment;

//Clase que crea Adapter para las imágenes de las noticias; las imágenes se cargan con Firebase.cargarImagen
public class Imagenes {
}
