/*
 * Holds the server's base address and the request paths as interface constants, so any class can
 * read them without an instance. Every path except privacy starts with a slash and names a
 * resource under Base_url, while privacy is already a full address.
 */
package com.elriza.transportation.ViewModel;

public interface ApiEndpoint {
    String Base_url = "https://api.service.example";

    String forgot = "/api/auth/generate-otp";
    String forgot_update = "/api/auth/update-password";
    String register = "/api/employee/register";
    String login = "/api/auth/email/login";
    String change_password = "/api/auth/changePassword";
    String home = "/api/route/available-trip";
    String today_histoy = "/api/route/available-trip/history/";
    String privacy="https://portal.service.example/terms";
    String profile="/api/auth/me";
    String profile_update="/api/employee";
    String profile_getaddress="/api/address/get-all/address";
    String profile_new_address="/api/address/new-address";
    /**
     * Paths that end in a slash, like this one, take a record id appended directly: id 42 gives
     * "/api/address/delete-address/42".
     */
    String profile_delete_address="/api/address/delete-address/";//"id"
    String profile_request_address="/api/address/requestAddress/";//"id"

    String home_update="/api/route/update-trip-status/";
    String sos_start="/api/sos/initiate";
    String sos_stop="/api/sos/resolved";
    String sos_getchatid="/api/sos/getChatByEmployeeId";
    String sos_getchat_list="/api/sos/chatMessage/";//{Id}
    String sos_send_chat="/api/sos/employee/chat/";//{Id}

    /**
     * Paging and filters are fixed in the text: page 1, at most 200 routes, an empty search key,
     * and all statuses and types. A route beyond the 200th is therefore never requested through
     * this path.
     */
    String route_list="/api/route?page=1&limit=200&searchKey=&status=All&type=All";
    String route_all_employee_list="/api/employee?page=1&limit=1000&searchKey=&empStatus=All";
    String route_employee_list="/api/route/"; //{id}
    String route_publish="/api/route/publish/";//{ID}
    String route_Unpublish="/api/route/unpublish/";//{ID}
    String route_update="/api/route";
    String all_driver_list="/api/driver/all/v1";
    String all_vehicle_list="/api/vehicle/all/v1";
    String tripsheet_generate="/api/route/generate-tripsheet";

    String driver_list="/api/driver?page=1&limit=1000&searchKey=&vendor=";
    String single_driver_details="/api/driver/";//@driverId
    String driver_update="/api/driver";
    String driver_delete="/api/driver/";//{id}

    String vehicle_list="/api/vehicle?page=1&limit=1000&searchKey=&vendor=";
    /**
     * single_vehicle_details, vehicle_update and vehicle_delete are the same string
     * "/api/vehicle/", so only the constant used at the call site tells them apart.
     */
    String single_vehicle_details="/api/vehicle/";//@vehicleId
    String vehicle_update="/api/vehicle/";//{id}
    String vehicle_add="/api/vehicle";
    String vehicle_delete="/api/vehicle/";//{id}
}
