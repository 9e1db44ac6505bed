/*
 * Fills the public fields of an existing object from a JSONObject by reflection, matching each
 * JSON key to a field name while ignoring case. Integer, Double, String and Boolean values are
 * assigned directly, and nested objects are parsed recursively into a new instance of the field's
 * type. Arrays are copied only when their first element is an Integer. An exception while handling
 * a key ends the parse with null; a null JSONObject returns the object unchanged.
 */
package com.selsaria.tuitionclassmanagementsystem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParserUniversal {

    @SuppressWarnings("unchecked")
    public <T> T parseJson(JSONObject obj, Object myObj){
        if(obj != null){
            try {

                Iterator<String> keys = obj.keys();
                while (keys.hasNext()){
                    String key = keys.next();
                    try {
                        Class <?> c;
                        // getFields returns only public fields, inherited ones included, so
                        // non-public fields are never filled.
                        c= Class.forName(myObj.getClass().getName(), false, myObj.getClass().getClassLoader());
                        Field [] fields = c.getFields();

                        // A JSON null is JSONObject.NULL, which matches none of these branches, so
                        // such keys are skipped and the field keeps its current value.
                        if(obj.get(key) instanceof Integer){
                            for(Field field: fields){
                                // With the case-insensitive match, key "StudentId" fills a field
                                // named studentid; fields that differ only in case would each
                                // receive the value.
                                if(field.getName().equalsIgnoreCase(key)){
                                    if(obj.get(key) != null){
                                        // The boxed Integer fits int or Integer fields; any other
                                        // field type throws IllegalArgumentException, which the
                                        // outer catch turns into a null result.
                                        field.set(myObj, obj.getInt(key));
                                    } else {
                                        field.set(myObj, 0);
                                    }
                                }
                            }
                        } else if(obj.get(key) instanceof Double){
                            for(Field field: fields){
                                if(field.getName().equalsIgnoreCase(key)){
                                    if(obj.get(key) != null){
                                        field.set(myObj, obj.getDouble(key));
                                    } else {
                                        field.set(myObj, 0.0d);
                                    }
                                }
                            }
                        } else if(obj.get(key) instanceof String){
                            for(Field field: fields){
                                if(field.getName().equalsIgnoreCase(key)){
                                    // Only the String branch catches a type mismatch locally, so a
                                    // String key aimed at a non-String field is printed and
                                    // parsing continues.
                                    try {
                                        field.set(myObj, obj.getString(key));
                                    } catch (IllegalArgumentException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else if(obj.get(key) instanceof Boolean){
                            for(Field field: fields){
                                if(field.getName().equalsIgnoreCase(key)){
                                    field.set(myObj, obj.getBoolean(key));
                                }
                            }
                        } else if(obj.get(key) instanceof JSONArray){
                            JSONArray list = obj.getJSONArray(key);
                            // The element type is decided from index 0. For example, [3,5,7]
                            // becomes an ArrayList<Integer> of 3,5,7; empty arrays and arrays
                            // whose first element is not an Integer leave the field untouched.
                            if(list.length() > 0){
                                Object object = list.get(0);
                                if(object instanceof Integer){
                                    ArrayList<Integer> pList = new ArrayList<>();
                                    for(int i=0; i < list.length(); i++){
                                        pList.add(list.getInt(i));
                                    }
                                    for(Field field: fields){
                                        if(field.getName().equalsIgnoreCase(key)){
                                            field.set(myObj, pList);
                                        }
                                    }
                                }
                            }
                        } else if(obj.get(key) instanceof JSONObject){
                            for(Field field: fields){
                                if(field.getName().equalsIgnoreCase(key)){
                                    // The field's type needs an accessible no-argument
                                    // constructor; if the nested parse fails it returns null, and
                                    // that null is assigned to the field.
                                    field.set(myObj, parseJson(obj.getJSONObject(key), field.getType().getDeclaredConstructor().newInstance()));
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Returning here stops at the failing key: later keys are skipped, and
                        // fields already set on myObj stay set.
                        e.printStackTrace();
                        return null;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }
        return (T) myObj;
    }

}
