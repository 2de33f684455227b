/*
 * Maps numeric gateway result codes to short English texts through one static lookup that keeps no
 * state. A code is matched exactly against a fixed list, and any code not in the list yields the
 * text "reserved".
 */
package com.zalrelia.gateway.http.packet;

/**
 * Has no fields, so the same code always gives the same text, whoever calls it.
 */
public class ErrorMessages {
    /**
     * Returns a non-null text for any int. A listed code gives its message, and everything else,
     * including negative values, falls to the default branch. For example, getErrorText(0) returns
     * "OK" and getErrorText(1) returns "reserved".
     */
    public static String getErrorText(int i) {
        // A switch on exact int values with the cases in ascending order, so a new code can be
        // placed by its value. Adding the same code twice would not compile, because Java rejects
        // duplicate case labels.
        switch (i) {
            // Zero is the only code whose text reports success; every other listed code carries a
            // problem or status text.
            case 0:
                return "OK";
            case 16777217:
                return "invalid xml";
            case 16777231:
                return "unknown error";
            case 16842754:
                return "MDN not found";
            case 16842756:
                return "database connection failed";
            case 16908290:
                return "IMSI not found";
            case 16908292:
                return "authentication of user failed";
            case 16973826:
                return "SPCode not found";
            case 16973828:
                return "FeeCode is empty";
            case 17039362:
                return "SvcTypeCode not found";
            case 17039364:
                return "CondintionType is emtpy";
            case 17104898:
                return "ProductCode not found";
            case 17104900:
                return "SubmitTime is not correct";
            case 17170434:
                return "TransactionID not found";
            case 17170436:
                return "Number format is not correct";
            case 17235970:
                return "ProductCode or TranacationID not match";
            case 17235972:
                return "fail to generate TaskID";
            case 17301506:
                return "SPCode, SvcTypeCode or ProductCode not match";
            case 17301508:
                return "SPCode is empty in Submit";
            case 17367042:
                return "fail to response";
            case 17367044:
                return "SPCode is empty in Query";
            case 17432578:
                return "already subscribed";
            case 17432580:
                return "TaskID is empty in Query";
            case 17498114:
                return "not subscribed yet";
            case 17498116:
                return "SPCode is empty in Cancel";
            case 17563650:
                return "system coding error";
            case 17563652:
                return "TaskID is empty in Cancel";
            case 17629186:
                return "value added service is on";
            case 17629188:
                return "No EncryptSPKey in header";
            case 17694722:
                return "value added service is off";
            case 17760258:
                return "MDN/IMSI not match";
            case 17760260:
                return "ConditionCode not exists";
            case 17825794:
                return "SP has not rights";
            case 17825796:
                return "product not exists";
            case 17891330:
                return "SPCode does not match the decrypted EncryptSPKey";
            case 17891332:
                return "WAP, SMG, IMAP submit type not correct";
            case 17956866:
                return "MDN not match old password";
            case 17956868:
                return "task analysis abnormal";
            case 18022402:
                return "no password yet";
            case 18022404:
                return "SMG parsing abnormal";
            case 18087940:
                return "definition of submit type is wrong";
            case 18153476:
                return "processing of SMG is wrong";
            case 18219012:
                return "PAP paring abormal";
            case 18284548:
                return "WAP inserting error";
            case 18350084:
                return "no subscriber in WAP push";
            case 18415620:
                return "WAP task abnormal";
            case 18481156:
                return "SMTP paring error";
            case 18546692:
                return "no mail body";
            case 18612228:
                return "not subscriber in IMAP";
            case 18677764:
                return "IMAP task abnormal";
            case 18743300:
                return "fail to add body of WAP push";
            case 18808836:
                return "fail to add body of IMAP";
            case 18874372:
                return "fail to add body of SMG";
            case 18939908:
                return "fail to add task of SMG";
            case 19005444:
                return "fail to add task of WAP";
            case 19070980:
                return "fail to add task of IMAP";
            case 19136516:
                return "no such task id in WAP list";
            case 19202052:
                return "WAP task parsing error";
            case 19267588:
                return "no such task id in IMAP";
            case 19333124:
                return "IMAP task parsing error";
            case 19398660:
                return "cancel abnormal";
            case 19464196:
                return "cannot cancel";
            case 19529732:
                return "cancel failed";
            case 19595268:
                return "find duplicated when updating SMS";
            case 19660804:
                return "fail to updating SMS";
            case 19726340:
                return "query abnormal";
            // These three codes describe where a task stands (waiting, cancelling, transmitting)
            // rather than naming a failed step.
            case 19791876:
                return "task in waiting";
            case 19857412:
                return "task in cancel";
            case 19922948:
                return "task in transmitting";
            case 19988484:
                return "task is finish but statisic is error";
            case 20054020:
                return "other error";
            // An unlisted code is not treated as an error here: it maps to "reserved", so callers
            // still get a printable string.
            default:
                return "reserved";
        }
    }
}
