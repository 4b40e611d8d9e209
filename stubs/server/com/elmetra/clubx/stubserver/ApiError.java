package com.elmetra.clubx.stubserver;

/**
 * A refused request: HTTP status plus the error code and text. The club API writes it as
 * {"code", "detail"} (what the app's BaseModel/DataCallback read); the sign-in service writes it
 * as {"status":"error", "description"}.
 */
final class ApiError extends RuntimeException {
    final int status;
    final String code;
    final String detail;

    ApiError(int status, String code, String detail) {
        super(code + ": " + detail);
        this.status = status;
        this.code = code;
        this.detail = detail;
    }

    static ApiError badRequest(String code, String detail) {
        return new ApiError(400, code, detail);
    }

    static ApiError notFound(String detail) {
        return new ApiError(404, "not_found", detail);
    }
}
