/*
 * Builds and parses a merchant QR payload made of tag, two-digit length and value fields, ending
 * with a CRC over everything before it. The setters fill fields and return this for chaining, and
 * build concatenates fixed and optional tags, storing the checksum it appends. parse checks the
 * trailing checksum, then walks the tags and writes their values back into the same fields,
 * recursing into the nested tags of tag 31. Calling setAmount switches the code from static to
 * dynamic, which changes tag 01 and enables tags 54 and 80.
 */
package co.briroria.fplib.qr;

import java.util.Locale;

//       EMVCo merchant-presented QR code, built as tag / 2-digit length / value:
//
//       00 2  payload format indicator "01"
//       01 2  "12" when an amount is set, otherwise "11"
//       31    Merchant Account Information
//          00 : com.foreepay
//          03 : foreepay id
//       52 4  merchant category code
//       53 3  currency
//       54 1-13  Transaction amount (only when an amount is set)
//       58 2  (PK)
//       59    merchant name
//       60    merchant city
//       80    request id, 81 reference id, 82 logo url, 83 qr type (optional)
//       63 4  CRC
//
public class EmvCoMerchantPresentedQRCode {
    /**
     * True until setAmount runs; selects "11" or "12" for tag 01 and gates tags 54 and 80.
     */
    private boolean staticQr = true;
    /**
     * Negative means tag 83 is left out; any value of 0 or more is written as decimal text.
     */
    private int qrType = -1;

    public EmvCoMerchantPresentedQRCode setQrType(int qr) {
        qrType = qr;
        return this;
    }

    public int getQrType() {
        return qrType;
    }

    private String requestId = "";

    private double amount = 0;

    /**
     * Amount and request id are set together and the code becomes dynamic; only parse resets it to
     * static.
     */
    public EmvCoMerchantPresentedQRCode setAmount(double amt, String transactionId) {
        requestId = transactionId;
        amount = amt;
        staticQr = false;
        return this;
    }

    public double getAmount() {
        return amount;
    }

    private String foreepayId = "";

    public EmvCoMerchantPresentedQRCode setForeepayId(String fpAddress) {
        foreepayId = fpAddress;
        return this;
    }

    public String getForeepayId() {
        return foreepayId;
    }

    private String merchantName = "";

    public EmvCoMerchantPresentedQRCode setName(String name) {
        merchantName = name;
        return this;
    }

    public String getMerchantName() {
        return merchantName;
    }

    /**
     * Written in tag 60 when setCity is never called.
     */
    private String merchantCity = "UNKNOWN";

    public EmvCoMerchantPresentedQRCode setCity(String city) {
        merchantCity = city;
        return this;
    }

    public String getMerchantCity() {
        return merchantCity;
    }


    private String referenceId = "";

    public EmvCoMerchantPresentedQRCode setReferenceId(String refId) {
        referenceId = refId;
        return this;
    }

    public String getReferenceId() {
        return referenceId;
    }

    private String logoUrl = "";

    public EmvCoMerchantPresentedQRCode setLogoUrl(String logo) {
        logoUrl = logo;
        return this;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * Lengths must stay at most 99, since _readTag reads exactly two length digits.
     */
    private String _len(int iLen) {
        return String.format(Locale.ROOT, "%02d", iLen);
    }

    private String _template(String s) {
        return _len(s.length()) + s;
    }

    /**
     * Two decimals with a dot, e.g. 5.0 gives "5.00" and then "045.00".
     */
    private String _template(double d) {
        return _template(String.format(Locale.ROOT, "%04.2f", d));
    }

    /**
     * Holds the four checksum characters from the last build or parse.
     */
    private String _check = "";

    public String getChecksum() {
        return _check;
    }

    public String build() {
        String qrCode = "000201"; // version
        if (!staticQr) qrCode += "010212"; // init method
        else qrCode += "010211"; // init method
        // Tag 31 wraps two sub-tags, and its length counts the whole inner string including their
        // own headers.
        qrCode += "31" + _template(
                "00" + _template("com.foreepay") +
                        "03" + _template(foreepayId)
        );
        // MCC 52 - 4 digits, for now we have default 0000
        qrCode += "52040000";
        qrCode += "5303586";
        if (!staticQr) {
            // Locale.ROOT keeps the dot separator, e.g. 150.5 becomes "150.50" and is written as
            // "5406150.50".
            String strAmt = String.format(Locale.ROOT, "%.2f", amount);
            qrCode += "54" +
                    String.format(Locale.ROOT, "%02d", strAmt.length()) +
                    strAmt;
        }
        qrCode += "5802PK";
        qrCode += "59" +
                _template(merchantName);
        qrCode += "60" +
                _template(merchantCity);
        if (!staticQr) {
            // Request id is emitted only for dynamic codes and only when non-empty.
            if (requestId != null && requestId.length() > 0)
                qrCode += "80" +
                        _template(requestId);
        }
        if (referenceId != null && referenceId.length() > 0)
            qrCode += "81" +
                    _template(referenceId);
        if (logoUrl != null && logoUrl.length() > 0)
            qrCode += "82" +
                    _template(logoUrl);
        if (qrType >= 0)
            qrCode += "83" +
                    _template(qrType + "");
        // The checksum tag header is appended before the CRC is computed, so the CRC covers it and
        // only the four checksum characters are outside.
        qrCode += "6304";

        _check = CRC16CCITT.calculate(qrCode.getBytes());
        qrCode += _check;

        return qrCode;
    }

    /**
     * root is the full payload with its checksum; merchantAcctInfo is the inner value of tag 31.
     */
    enum _state {
        root, merchantAcctInfo
    }

    public EmvCoMerchantPresentedQRCode parse(String qr) throws Exception {
        return _parse(qr, _state.root);
    }

    /**
     * One instance is reused per loop; len holds the value length while reading, then the total
     * characters consumed.
     */
    private class _Tag {
        public String tag = "";
        public int len = 0;
        public String val = "";
    }

    /**
     * Returns false when the rest is too short for a header or its value, which ends the parse
     * loop; a non-numeric length throws NumberFormatException.
     */
    private boolean _readTag(String qr, _Tag t) {
        if (qr.length() < 2) return false;
        t.tag = qr.substring(0, 2);
        if (qr.length() < 4) return false;
        t.len = Integer.parseInt(qr.substring(2, 4));
        if (qr.length() < 4 + t.len) return false;
        t.val = qr.substring(4, 4 + t.len);
        // total length of the tag including its 4-char header
        t.len = 4 + t.len;
        return true;
    }

    private EmvCoMerchantPresentedQRCode _parse(String qr, _state s) throws Exception {
        if (s == _state.root) {
            // The last four characters are taken as the checksum and compared, upper-cased, with
            // the CRC of everything before them; input shorter than four characters throws.
            _check = qr.substring(qr.length() - 4, qr.length());
            String calcCheck = CRC16CCITT.calculate(qr.substring(0, qr.length() - 4).getBytes());
            if (!_check.toUpperCase().equals(calcCheck)) throw new Exception("Checksum mismatched");
        }
        // Resets the dynamic state, which tag 54 sets again; this also runs in the nested call for
        // tag 31.
        staticQr = true;
        amount = 0;
        _Tag t = new _Tag();
        while (_readTag(qr, t)) {
            if (s == _state.merchantAcctInfo) {
                switch (t.tag) {
                    case "03":
                        foreepayId = t.val;
                        break;
                }
            } else {
                switch (t.tag) {
                    case "31":
                        _parse(t.val, _state.merchantAcctInfo);
                        break;
                    case "54":
                        // Keeps the current requestId, because tag 80 is read later in the
                        // payload.
                        setAmount(Double.parseDouble(t.val), requestId);
                        break;
                    case "59":
                        merchantName = t.val;
                        break;
                    case "60":
                        merchantCity = t.val;
                        break;
                    // Reached when the final tag is read; it stores the same four characters
                    // already checked.
                    case "63":
                        _check = t.val;
                        break;

                    case "80":
                        requestId = t.val;
                        break;
                    case "81":
                        referenceId = t.val;
                        break;
                    case "82":
                        logoUrl = t.val;
                        break;
                    case "83":
                        // A non-numeric value throws NumberFormatException out of parse.
                        qrType = Integer.parseInt(t.val);
                        break;
                }
            }

            // Moves past the whole tag, so unknown tags are skipped without being stored.
            qr = qr.substring(t.len);
        }
        return this;
    }
}
