/*
 * Flat OCR result that Gson fills from the object under "retrievedOcr" in RetrievedOcrResponse.
 * Every field is a public String, so dates, years, numbers and codes arrive as raw text with no
 * parsing or validation. Any key the server leaves out stays null. The class implements
 * Serializable and holds only String fields, so the whole object can go through Java
 * serialization.
 */
package com.dorlemex.documentdetector.controller.server.model.response;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

@Keep
public class DocumentRetrievedOcr implements Serializable {
    /**
     * Each annotation repeats its field name. Keep the annotation when renaming a field, because
     * Gson matches on the key given here, not on the Java name.
     */
    @SerializedName("cpf")
    public String cpf;

    @SerializedName("rg")
    public String rg;

    @SerializedName("filenameFront")
    public String filenameFront;

    @SerializedName("referenceDocument")
    public String referenceDocument;

    @SerializedName("filenameBack")
    public String filenameBack;

    @SerializedName("name")
    public String name;

    /**
     * birthDate, issueDate, expirationDate and the other dates are plain strings in whatever
     * format the server sends; nothing in this class converts them.
     */
    @SerializedName("birthDate")
    public String birthDate;

    @SerializedName("validity")
    public String validity;

    /**
     * type is a free string. The document-specific fields below stay null whenever the response
     * omits them, so callers must null-check each one they read.
     */
    @SerializedName("type")
    public String type;

    @SerializedName("expirationDate")
    public String expirationDate;

    @SerializedName("cpfCnpj")
    public String cpfCnpj;

    @SerializedName("issuingCountry")
    public String issuingCountry;

    @SerializedName("nationality")
    public String nationality;

    @SerializedName("placeOfIssue")
    public String placeOfIssue;

    @SerializedName("issuingAuthority")
    public String issuingAuthority;

    @SerializedName("issueDate")
    public String issueDate;

    @SerializedName("issueState")
    public String issueState;

    @SerializedName("motherName")
    public String motherName;

    @SerializedName("fatherName")
    public String fatherName;

    @SerializedName("cnhIssueState")
    public String cnhIssueState;

    @SerializedName("firstDriverLicenseDate")
    public String firstDriverLicenseDate;

    @SerializedName("category")
    public String category;

    @SerializedName("renachNumber")
    public String renachNumber;

    @SerializedName("securityNumber")
    public String securityNumber;

    @SerializedName("mirrorNumber")
    public String mirrorNumber;

    @SerializedName("registrationNumber")
    public String registrationNumber;

    @SerializedName("gender")
    public String gender;

    @SerializedName("crlvNumber")
    public String crlvNumber;

    @SerializedName("renavamCode")
    public String renavamCode;

    @SerializedName("rntrc")
    public String rntrc;

    @SerializedName("chassis")
    public String chassis;

    @SerializedName("plate")
    public String plate;

    @SerializedName("graphicName")
    public String graphicName;

    @SerializedName("nativeCountry")
    public String nativeCountry;

    @SerializedName("deliveryDate")
    public String deliveryDate;

    @SerializedName("predominantColor")
    public String predominantColor;

    /**
     * manufactureYear, modelYear and assignmentYear are also strings, so the caller has to parse
     * them before comparing them as numbers.
     */
    @SerializedName("manufactureYear")
    public String manufactureYear;

    @SerializedName("fuel")
    public String fuel;

    @SerializedName("via")
    public String via;

    @SerializedName("previousPlateAndState")
    public String previousPlateAndState;

    @SerializedName("brandAndModel")
    public String brandAndModel;

    @SerializedName("modelYear")
    public String modelYear;

    /**
     * To match the server's JSON, the key must stay spelled exactly capacityPowerCilynders,
     * whatever the Java field is called.
     */
    @SerializedName("capacityPowerCilynders")
    public String capacityPowerCilynders;

    @SerializedName("assignmentYear")
    public String assignmentYear;

    @SerializedName("rgIssueState")
    public String rgIssueState;

    @SerializedName("rgIssuingAuthority")
    public String rgIssuingAuthority;

    @SerializedName("rne")
    public String rne;

    @SerializedName("mrz")
    public String mrz;

    @SerializedName("acc")
    public String acc;

    @SerializedName("notes")
    public String notes;

    @SerializedName("nameOrigin")
    public String nameOrigin;

    @SerializedName("parentsSeparator")
    public String parentsSeparator;

    /**
     * The Mask and Origin fields pair with a base field only by name; nothing in this class links
     * them or checks them against it.
     */
    @SerializedName("cpfMask")
    public String cpfMask;

    @SerializedName("rgMask")
    public String rgMask;

    @SerializedName("rgOrigin")
    public String rgOrigin;

    @SerializedName("birthDateMask")
    public String birthDateMask;

    @SerializedName("birthDateOrigin")
    public String birthDateOrigin;

    @SerializedName("issueDateMask")
    public String issueDateMask;

    @SerializedName("issueDateOrigin")
    public String issueDateOrigin;

    @SerializedName("motherNameOrigin")
    public String motherNameOrigin;

    @SerializedName("fatherNameOrigin")
    public String fatherNameOrigin;

    @SerializedName("classification")
    public String classification;

    @SerializedName("birthPlace")
    public String birthPlace;
}
