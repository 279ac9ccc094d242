/*
 * Sustituto de Firebase Realtime Database: firebase-database no se sirve en ningún repositorio.
 * Guarda en memoria, para la app en marcha, un solo árbol de valores bajo la raíz, y avisa a los
 * listeners más tarde, desde el looper principal, como el servicio real.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    // Pasa los objetos de la app a mapas por sus getters, y de vuelta por sus setters
    static final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private static FirebaseDatabase instancia;

    private Object raiz;
    private final Map<ValueEventListener, DatabaseReference> listeners = new LinkedHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long ultimaClave;

    public static synchronized FirebaseDatabase getInstance() {
        if (instancia == null) {
            instancia = new FirebaseDatabase();
        }
        return instancia;
    }

    /** Propio del sustituto: vacía el árbol y olvida los listeners, para empezar de cero. */
    public static synchronized void reset() {
        instancia = null;
    }

    public DatabaseReference getReference(String ruta) {
        return new DatabaseReference(this, "", null).child(ruta);
    }

    // Las claves de push() siguen el orden en que se crean
    String nuevaClave() {
        ultimaClave = Math.max(System.currentTimeMillis(), ultimaClave + 1);
        return String.format("-%015d", ultimaClave);
    }

    void escuchar(DatabaseReference ref, ValueEventListener listener) {
        listeners.put(listener, ref);
        avisar(listener, ref);
    }

    void escribir(String ruta, Object valor) {
        Object nuevo = normalizar(valor);
        if (Objects.equals(nuevo, bajar(raiz, ruta))) {
            return;
        }
        raiz = poner(raiz, partes(ruta), 0, nuevo);
        // Avisa a quien escucha en la ruta, por debajo o por encima de ella
        for (Map.Entry<ValueEventListener, DatabaseReference> entrada : listeners.entrySet()) {
            String escuchada = entrada.getValue().ruta + "/";
            if (escuchada.startsWith(ruta + "/") || (ruta + "/").startsWith(escuchada)) {
                avisar(entrada.getKey(), entrada.getValue());
            }
        }
    }

    void avisar(final ValueEventListener listener, DatabaseReference ref) {
        final DataSnapshot foto = new DataSnapshot(ref, normalizar(bajar(raiz, ref.ruta)));
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(foto);
            }
        });
    }

    static String[] partes(String ruta) {
        return ruta.isEmpty() ? new String[0] : ruta.split("/");
    }

    static Object bajar(Object nodo, String ruta) {
        for (String parte : partes(ruta)) {
            nodo = nodo instanceof Map ? ((Map<?, ?>) nodo).get(parte) : null;
        }
        return nodo;
    }

    @SuppressWarnings("unchecked")
    private static Object poner(Object nodo, String[] partes, int i, Object valor) {
        if (i == partes.length) {
            return valor;
        }
        TreeMap<String, Object> mapa = nodo instanceof TreeMap ? (TreeMap<String, Object>) nodo : new TreeMap<String, Object>();
        Object hijo = poner(mapa.get(partes[i]), partes, i + 1, valor);
        if (hijo == null) {
            mapa.remove(partes[i]);
        } else {
            mapa.put(partes[i], hijo);
        }
        return mapa.isEmpty() ? null : mapa;
    }

    // Copia el valor como lo guarda Firebase: números enteros como Long, objetos como mapas, sin nodos vacíos
    static Object normalizar(Object valor) {
        if (valor == null || valor instanceof String || valor instanceof Boolean) {
            return valor;
        }
        if (valor instanceof Double || valor instanceof Float) {
            return ((Number) valor).doubleValue();
        }
        if (valor instanceof Number) {
            return ((Number) valor).longValue();
        }
        Map<?, ?> mapa = valor instanceof Map ? (Map<?, ?>) valor : mapper.convertValue(valor, Map.class);
        TreeMap<String, Object> copia = new TreeMap<>();
        for (Map.Entry<?, ?> entrada : mapa.entrySet()) {
            Object hijo = normalizar(entrada.getValue());
            if (hijo != null) {
                copia.put(entrada.getKey().toString(), hijo);
            }
        }
        return copia.isEmpty() ? null : copia;
    }
}
