package kz.mellavia.util;

import java.util.Map;

import kz.mellavia.helper.ParsingHelper;
import kz.mellavia.helper.TransformationHelper;
import kz.mellavia.model.AppEnum;
import kz.mellavia.model.DbLogRecord;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
Класс для логирования запросов и ответов в логгер базы данных логов
*/
public class CoreDebugUtil {
    /**
     * Records go out at DEBUG on the "CoreDbLogger" logger. Its logback configuration decides
     * where they end up.
     */
    static Logger dbLogger = LoggerFactory.getLogger("CoreDbLogger");

    private CoreDebugUtil() {
       // DO NOTHING
    }

    /**
     * метод который позволяет логировать запрос
     * когда запрос не удалось декодировать
     * @param badRequest
     */
    public static void logBadRequestToDb(String badRequest) {
            //логируем запрос
            DbLogRecord requestRecord = new DbLogRecord();
            // The request id and GFCID are parsed from the raw text, because the request itself
            // could not be decoded.
            requestRecord.setRequestID(ParsingHelper.parseRequestIdFromRequestSting(badRequest));
            requestRecord.setGFCID(ParsingHelper.parseGfcidIdFromRequestString(badRequest));
            requestRecord.setSource(AppEnum.PORTAL);
            requestRecord.setDestination(AppEnum.SERVICES);
            // Every whitespace run is removed, not only line breaks. For example, "a b" is stored
            // as "ab".
            requestRecord.setMessage(badRequest.replaceAll("\n","").replaceAll("\\s+", "").trim());

            dbLogger.debug(requestRecord.toString());
    }

        /**
         * метод который позволяет логировать ответ с ошибкой
         * на запрос, который не удалось декодировать
         * @param badRequest
         */
    public static void logResponseToDb(String badRequest, Map<String, Object> info) {
            //логирует ответ
            DbLogRecord responseRecord = new DbLogRecord();
            //логируем ответ с сервера в случае ошибки
            responseRecord.setRequestID(ParsingHelper.parseRequestIdFromRequestSting(badRequest));
            responseRecord.setGFCID(ParsingHelper.parseGfcidIdFromRequestString(badRequest));
            // Source and destination are the reverse of the request record, and the status is
            // always FAIL.
            responseRecord.setSource(AppEnum.SERVICES);
            responseRecord.setDestination(AppEnum.PORTAL);
            // The error details are stored as JSON.
            responseRecord.setMessage(TransformationHelper.javaToJson(info));
            responseRecord.setResponseStatus("FAIL");

            dbLogger.debug(responseRecord.toString());
    }
}
