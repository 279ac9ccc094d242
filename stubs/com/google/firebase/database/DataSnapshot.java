/*
 * Sustituto de Firebase Realtime Database: una copia del valor de una ruta en el momento del aviso.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object valor;

    DataSnapshot(DatabaseReference ref, Object valor) {
        this.ref = ref;
        this.valor = valor;
    }

    public boolean exists() {
        return valor != null;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public DataSnapshot child(String ruta) {
        return new DataSnapshot(ref.child(ruta), FirebaseDatabase.bajar(valor, ruta));
    }

    public long getChildrenCount() {
        return valor instanceof Map ? ((Map<?, ?>) valor).size() : 0;
    }

    // Por clave; tras orderByChild, por el valor de ese hijo y luego por clave
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> hijos = new ArrayList<>();
        if (valor instanceof Map) {
            // Children come in the TreeMap's plain text order of keys, so "10" precedes "2";
            // Firebase instead puts keys that parse as 32-bit integers first, in numeric order.
            for (Object clave : ((Map<?, ?>) valor).keySet()) {
                hijos.add(child(clave.toString()));
            }
        }
        if (ref.ordenarPor != null) {
            Collections.sort(hijos, new Comparator<DataSnapshot>() {
                @Override
                public int compare(DataSnapshot a, DataSnapshot b) {
                    return comparar(a.child(ref.ordenarPor).valor, b.child(ref.ordenarPor).valor);
                }
            });
        }
        return hijos;
    }

    public <T> T getValue(Class<T> clase) {
        return valor == null ? null : FirebaseDatabase.mapper.convertValue(valor, clase);
    }

    // Orden de Firebase: nada, booleanos, números, textos y por último objetos
    private static int rango(Object v) {
        return v == null ? 0 : v instanceof Boolean ? 1 : v instanceof Number ? 2 : v instanceof String ? 3 : 4;
    }

    @SuppressWarnings("unchecked")
    private static int comparar(Object a, Object b) {
        int diferencia = rango(a) - rango(b);
        if (diferencia != 0 || a == null || a instanceof Map) {
            return diferencia;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable<Object>) a).compareTo(b);
    }
}
