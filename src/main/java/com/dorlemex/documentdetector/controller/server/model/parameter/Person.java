/*
 * Request body holding a cpf and a name, which Gson writes under those same keys; nothing here
 * reads them back.
 */
package com.dorlemex.documentdetector.controller.server.model.parameter;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class Person {
    @SerializedName("cpf")
    String cpf;
    @SerializedName("name")
    String name;

    public Person(String cpf, String name) {
        this.cpf = cpf;
        this.name = name;
    }
}
